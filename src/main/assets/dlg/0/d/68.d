Window id=68 x=250 y=60 w=300 h=40 {
  ActionHandler3 id=14 x=4 y=4 w=32 h=32
  TextDlgItem id=31 x=40 y=8 w=110 h=24 color=#FFD700
  TextDlgItem id=21 x=155 y=8 w=140 h=24 color=#FF6060
}
