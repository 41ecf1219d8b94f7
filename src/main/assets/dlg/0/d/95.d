Window id=95 x=250 y=140 w=300 h=190 {
  ActionHandler3 id=18 x=20 y=20 w=60 h=60 touch=0
  TextDlgItem id=31 x=90 y=24 w=190 h=26 color=#FFFFFF
  TextDlgItem id=32 x=90 y=54 w=190 h=26 color=#FFD700
  BitmapItem id=33 x=80 y=120 w=140 h=50 text="贱卖"
}
