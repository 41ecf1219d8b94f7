Window id=93 x=340 y=150 w=120 h=80 {
  BitmapItem id=1 x=10 y=0 w=100 h=40
  TextDlgItem id=2 x=10 y=48 w=100 h=24 color=#FF4040
}
