Window id=58 x=300 y=100 w=180 h=266 {
  TextDlgItem id=1 x=10 y=8 w=160 h=26 color=#FFD700
  BitmapItem id=107 x=10 y=40 w=160 h=40 text="帮主"
  BitmapItem id=108 x=10 y=84 w=160 h=40 text="副帮主"
  BitmapItem id=109 x=10 y=128 w=160 h=40 text="长老"
  BitmapItem id=110 x=10 y=172 w=160 h=40 text="帮众"
  BitmapItem id=50 x=10 y=216 w=160 h=40 text="关闭"
}
