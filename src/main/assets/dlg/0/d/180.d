Window id=180 x=0 y=150 w=170 h=40 {
  TextDlgItem id=1 x=0 y=8 w=80 h=24 text="0" color=#FFD700
  BitmapItem id=2 x=90 y=0 w=80 h=40 text="加成"
}
