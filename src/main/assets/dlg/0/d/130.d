Window id=130 x=100 y=30 w=600 h=420 {
  ActionHandler3 id=2 x=10 y=8 w=40 h=40
  BitmapItem id=6 x=300 y=10 w=60 h=30 text="金券" tip="金券"
  TextDlgItem id=3 x=365 y=14 w=80 h=24 color=#FF8000
  BitmapItem id=7 x=450 y=10 w=60 h=30 text="金锭" tip="金锭"
  TextDlgItem id=4 x=515 y=14 w=80 h=24 color=#FFD700
  PanelNode id=1 x=10 y=50 w=580 h=300 {
    PanelNode id=1 x=0 y=0 w=290 h=100 {
      ActionHandler3 id=2 x=5 y=5 w=60 h=60
      TextDlgItem id=1 x=70 y=5 w=150 h=24 color=#FFFFFF
      TextDlgItem id=4 x=220 y=5 w=65 h=24 color=#C0C0C0
      BitmapItem id=7 x=70 y=35 w=30 h=24 text="价"
      TextDlgItem id=3 x=105 y=35 w=80 h=24 color=#FFD700
      LinkDlgItem id=6 x=70 y=65 w=120 h=24 color=#A0A0A0 visible=0
      BitmapItem id=5 x=200 y=55 w=85 h=40 text="购买"
    }
  }
  BitmapItem id=50 x=470 y=365 w=120 h=44 text="关闭"
}
