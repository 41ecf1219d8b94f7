Window id=165 x=250 y=170 w=300 h=140 {
  TextDlgItem id=1 x=20 y=20 w=260 h=30 color=#FFFFFF
  BitmapItem id=82 x=100 y=80 w=100 h=40 text="传送"
}
