Window id=57 x=300 y=100 w=180 h=222 {
  TextDlgItem id=1 x=10 y=8 w=160 h=26 color=#FFD700
  BitmapItem id=104 x=10 y=40 w=160 h=40 text="族长"
  BitmapItem id=105 x=10 y=84 w=160 h=40 text="副族长"
  BitmapItem id=106 x=10 y=128 w=160 h=40 text="成员"
  BitmapItem id=50 x=10 y=172 w=160 h=40 text="关闭"
}
