Window id=23 x=150 y=40 w=500 h=400 flags=128 {
  TextDlgItem id=4 x=20 y=10 w=200 h=26 color=#FFD700
  PanelNode id=1 x=0 y=44 w=500 h=350 {
    PanelNode id=1 x=10 y=0 w=480 h=60 background=#40304050 {
      ActionHandler3 id=2 x=5 y=6 w=48 h=48
      TextDlgItem id=1 x=60 y=6 w=150 h=24
      TextDlgItem id=3 x=60 y=32 w=100 h=24 color=#90EE90
      TextDlgItem id=4 x=170 y=32 w=100 h=24 color=#C0C0C0
      BitmapItem id=5 x=290 y=10 w=90 h=40 text="兑换"
      BitmapItem id=7 x=390 y=10 w=80 h=40 text="关闭"
    }
  }
}
