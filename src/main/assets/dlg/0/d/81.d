Window id=81 x=200 y=150 w=400 h=180 {
  TextDlgItem id=1 x=20 y=20 w=360 h=24 color=#FFFFFF
  TextDlgItem id=2 x=20 y=50 w=360 h=24 color=#FFFFFF
  TextDlgItem id=3 x=20 y=80 w=360 h=24 color=#C0C0C0
  BitmapItem id=100 x=50 y=120 w=140 h=44 text="退出排队"
  BitmapItem id=17 x=210 y=120 w=140 h=44 text="确定"
}
