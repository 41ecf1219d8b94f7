Window id=122 x=330 y=180 w=140 h=100 {
  TextDlgItem id=1 x=0 y=30 w=140 h=40 color=#FF4040
}
