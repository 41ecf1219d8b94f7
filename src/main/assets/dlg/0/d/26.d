Window id=26 x=600 y=300 w=190 h=170 {
  ActionHandler3 id=1 x=10 y=10 w=48 h=48
  TextDlgItem id=4 x=66 y=10 w=120 h=24 color=#FFFFFF
  BitmapItem id=5 x=66 y=38 w=50 h=20 touch=0
  BitmapItem id=6 x=120 y=38 w=66 h=20 touch=0
  TextDlgItem id=7 x=10 y=66 w=170 h=24 color=#FFD700
  BitmapItem id=10 x=45 y=110 w=100 h=44 text="装备"
}
