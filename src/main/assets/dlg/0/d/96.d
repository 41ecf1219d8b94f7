Window id=96 x=250 y=140 w=300 h=200 {
  TextDlgItem id=21 x=20 y=16 w=260 h=26 color=#FFFFFF
  BitmapItem id=24 x=10 y=60 w=60 h=44 text="-10"
  BitmapItem id=23 x=76 y=60 w=50 h=44 text="-1"
  TextDlgItem id=22 x=130 y=68 w=40 h=28 color=#FFD700
  BitmapItem id=25 x=174 y=60 w=50 h=44 text="+1"
  BitmapItem id=26 x=230 y=60 w=60 h=44 text="+10"
  BitmapItem id=27 x=80 y=130 w=140 h=50 text="拆分"
}
