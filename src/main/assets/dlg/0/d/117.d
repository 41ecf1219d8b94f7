Window id=117 x=300 y=120 w=220 h=260 {
  ListDialogItem id=1 x=10 y=10 w=200 h=180
  BitmapItem id=2 x=10 y=200 w=95 h=44 text="位置"
  BitmapItem id=50 x=115 y=200 w=95 h=44 text="关闭"
}
