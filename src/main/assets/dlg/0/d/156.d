Window id=156 x=200 y=60 w=400 h=360 {
  TextDlgItem id=2 x=10 y=8 w=250 h=26 color=#FFD700
  BitmapItem id=51 x=280 y=4 w=110 h=36 text="关闭"
  PanelNode id=1 x=0 y=44 w=400 h=316 {
    PanelNode id=31 x=0 y=0 w=400 h=316 {
      PanelNode id=30 x=0 y=0 w=400 h=40 background=#40304050 {
        LinkDlgItem id=39 x=10 y=8 w=160 h=24 color=#00BFFF
        TextDlgItem id=2 x=180 y=8 w=80 h=24
        LinkDlgItem id=40 x=290 y=8 w=100 h=24 text="任命" color=#00FF00
      }
    }
  }
}
