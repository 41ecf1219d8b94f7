Window id=8 x=250 y=200 w=300 h=80 {
  TextDlgItem id=1 x=20 y=28 w=260 h=24 color=#FFFFFF
}
