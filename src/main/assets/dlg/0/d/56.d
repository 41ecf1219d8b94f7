Window id=56 x=300 y=100 w=180 h=134 {
  TextDlgItem id=1 x=10 y=8 w=160 h=26 color=#FFD700
  BitmapItem id=102 x=10 y=40 w=160 h=40 text="职位"
  BitmapItem id=50 x=10 y=84 w=160 h=40 text="关闭"
}
