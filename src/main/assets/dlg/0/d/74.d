Window id=74 x=230 y=150 w=340 h=170 {
  LinkDlgItem id=1 x=20 y=16 w=220 h=28 color=#FFD700
  TextDlgItem id=2 x=260 y=16 w=60 h=28 color=#FF8080
  BitmapItem id=10 x=10 y=106 w=100 h=44 text="查看"
  BitmapItem id=11 x=120 y=106 w=100 h=44 text="接受"
  BitmapItem id=12 x=230 y=106 w=100 h=44 text="拒绝"
}
