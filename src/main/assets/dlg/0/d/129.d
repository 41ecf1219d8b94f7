Window id=129 x=200 y=70 w=400 h=320 {
  PanelNode id=1 x=0 y=0 w=400 h=320 {
    LinkDlgItem id=5 x=20 y=16 w=220 h=26 color=#FFFFFF
    TextDlgItem id=8 x=250 y=16 w=130 h=26 color=#FFFFFF
    TextDlgItem id=6 x=20 y=50 w=120 h=24 color=#C0C0C0
    TextDlgItem id=7 x=150 y=50 w=120 h=24 color=#FFD700
    BitmapItem id=12 x=280 y=50 w=24 h=24 text="锭"
    TextDlgItem id=11 x=310 y=50 w=70 h=24 color=#FF8000
    TextBox id=9 x=20 y=90 w=160 h=40 mode=3
    TextDlgItem id=10 x=190 y=98 w=190 h=24 color=#C0C0C0
    TextDlgItem id=13 x=20 y=150 w=360 h=24 text="可用金券购买" color=#80FF80
    BitmapItem id=20 x=40 y=250 w=140 h=50 text="金券购买"
    BitmapItem id=21 x=220 y=250 w=140 h=50 text="金锭购买"
  }
}
