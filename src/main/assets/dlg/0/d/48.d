Window id=48 x=150 y=120 w=500 h=200 {
  TextDlgItem id=1 x=10 y=10 w=480 h=130 color=#FFFFFF
  BitmapItem id=50 x=180 y=150 w=140 h=40 text="关闭"
}
