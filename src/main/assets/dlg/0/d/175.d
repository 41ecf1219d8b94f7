Window id=175 x=150 y=80 w=500 h=320 {
  CheckBoxItem id=100 x=30 y=260 w=200 h=32 hint="今日不再提示"
  BitmapItem id=101 x=330 y=256 w=140 h=40 text="关闭"
}
