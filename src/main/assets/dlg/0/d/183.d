Window id=183 x=240 y=84 w=330 h=40 {
  TextDlgItem id=1 x=0 y=8 w=40 h=24 color=#FFFFFF
  TextDlgItem id=2 x=45 y=8 w=40 h=24 color=#FFFFFF
  TextDlgItem id=3 x=90 y=8 w=40 h=24 color=#00FF00
  TextDlgItem id=4 x=135 y=8 w=40 h=24 color=#00FF00
  TextDlgItem id=5 x=180 y=8 w=40 h=24 color=#00FF00
  TextDlgItem id=7 x=225 y=8 w=50 h=24 color=#FFD700
  ActionHandler3 id=6 x=280 y=0 w=50 h=40 text="设置"
}
