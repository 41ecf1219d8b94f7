Window id=11 x=200 y=70 w=400 h=340 {
  ActionHandler3 id=9 x=20 y=20 w=60 h=60
  TextDlgItem id=8 x=90 y=30 w=290 h=26 color=#FFFFFF
  TextDlgItem id=16 x=20 y=96 w=80 h=26 text="总价" color=#C0C0C0
  BitmapItem id=10 x=100 y=94 w=30 h=30
  BitmapItem id=13 x=100 y=94 w=30 h=30 visible=0
  TextDlgItem id=7 x=140 y=96 w=200 h=26 color=#FFD700
  BitmapItem id=5 x=20 y=140 w=60 h=40 text="-10"
  BitmapItem id=3 x=85 y=140 w=60 h=40 text="-1"
  TextBox id=6 x=150 y=140 w=100 h=40 mode=1
  BitmapItem id=2 x=255 y=140 w=60 h=40 text="+1"
  BitmapItem id=4 x=320 y=140 w=60 h=40 text="+10"
  CheckBoxItem id=14 x=20 y=200 w=170 h=40 text="金锭购买" checked=1
  CheckBoxItem id=15 x=210 y=200 w=170 h=40 text="金券购买"
  BitmapItem id=1 x=130 y=270 w=140 h=50 text="购买"
}
