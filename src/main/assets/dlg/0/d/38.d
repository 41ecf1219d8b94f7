Window id=38 x=560 y=300 w=230 h=30 {
  TextDlgItem id=1 x=0 y=4 w=150 h=22 color=#FFFFFF
  TextDlgItem id=2 x=160 y=4 w=70 h=22 color=#FFD700
}
