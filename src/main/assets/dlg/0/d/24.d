Window id=24 x=250 y=150 w=300 h=170 {
  ActionHandler3 id=9 x=10 y=10 w=48 h=48
  TextDlgItem id=8 x=70 y=10 w=220 h=24
  TextDlgItem id=7 x=70 y=40 w=220 h=24 color=#90EE90
  BitmapItem id=1 x=20 y=110 w=120 h=44 text="兑换"
  BitmapItem id=2 x=160 y=110 w=120 h=44 text="取消" tag=hex:01
}
