Window id=17 x=200 y=140 w=400 h=160 {
  TextDlgItem id=1 x=10 y=10 w=380 h=96 color=#FFFFFF
  BitmapItem id=50 x=130 y=112 w=140 h=40 text="关闭"
}
