Window id=133 x=200 y=50 w=400 h=370 {
  ActionHandler3 id=2 x=20 y=10 w=130 h=130
  TextDlgItem id=11 x=20 y=144 w=130 h=24 color=#FFD700
  DrawDialogItem id=12 x=170 y=14 w=200 h=22 color=#3CB371
  ActionHandler3 id=4 x=210 y=60 w=80 h=80
  ActionHandler3 id=8 x=210 y=60 w=80 h=80 visible=0 touch=0
  CheckBoxItem id=5 x=20 y=262 w=110 h=30 text="银锭" checked=1
  CheckBoxItem id=6 x=140 y=262 w=110 h=30 text="金锭"
  BitmapItem id=9 x=260 y=262 w=30 h=30
  TextDlgItem id=7 x=295 y=265 w=90 h=26 color=#FFD700
  BitmapItem id=10 x=40 y=310 w=140 h=44 text="幻化"
  BitmapItem id=50 x=220 y=310 w=140 h=44 text="关闭"
}
