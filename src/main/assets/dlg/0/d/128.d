Window id=128 x=180 y=60 w=440 h=320 {
  PanelNode id=6 x=0 y=0 w=440 h=320 {
    ActionHandler3 id=43 x=20 y=20 w=60 h=60
    TextDlgItem id=1 x=90 y=20 w=330 h=26 color=#FFFFFF
    ActionHandler3 id=4 x=90 y=52 w=100 h=30 text="颜色"
    ActionHandler3 id=2 x=200 y=52 w=100 h=30 text="星级"
    TextDlgItem id=3 x=20 y=100 w=120 h=26 text="秒售价格" color=#C0C0C0
    TextDlgItem id=10 x=140 y=100 w=280 h=26 color=#FFD700
    TextDlgItem id=11 x=140 y=132 w=280 h=26 color=#C0C0C0
    CheckBoxItem id=8 x=20 y=170 w=190 h=40 text="金锭出售"
    CheckBoxItem id=9 x=230 y=170 w=190 h=40 text="金券回购"
    BitmapItem id=20 x=150 y=250 w=140 h=50 text="秒售"
  }
}
