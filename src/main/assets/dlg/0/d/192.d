Window id=192 x=250 y=10 w=300 h=150 {
  TextDlgItem id=2 x=10 y=12 w=280 h=26 color=#FFD700 text="实名认证中...(180)"
  TextDlgItem id=1 x=10 y=52 w=90 h=24 color=#FFD700
  TextDlgItem id=3 x=105 y=52 w=90 h=24 color=#FFD700
  TextDlgItem id=4 x=200 y=52 w=90 h=24 color=#FFD700
  TextDlgItem id=21 x=10 y=78 w=66 h=24 color=#90EE90
  TextDlgItem id=22 x=80 y=78 w=66 h=24 color=#90EE90
  TextDlgItem id=23 x=150 y=78 w=66 h=24 color=#90EE90
  TextDlgItem id=24 x=220 y=78 w=66 h=24 color=#90EE90
  BitmapItem id=90 x=40 y=106 w=100 h=36 text="确认"
  BitmapItem id=91 x=160 y=106 w=100 h=36 text="取消"
}
