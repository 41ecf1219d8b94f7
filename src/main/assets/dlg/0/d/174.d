Window id=174 x=150 y=60 w=500 h=340 {
  TextDlgItem id=10 x=20 y=10 w=460 h=26 color=#FFFFFF
  PanelNode id=2 x=10 y=44 w=235 h=220 {
  }
  PanelNode id=1 x=255 y=44 w=235 h=220 {
  }
  BitmapItem id=120 x=20 y=280 w=140 h=44 text="接受"
  BitmapItem id=121 x=180 y=280 w=140 h=44 text="保留原属性"
  BitmapItem id=110 x=340 y=280 w=140 h=44 text="关闭"
}
