Window id=146 x=150 y=60 w=500 h=360 {
  PanelNode id=1 x=0 y=0 w=500 h=300 {
    PanelNode id=31 x=10 y=10 w=480 h=280 {
      PanelNode id=30 x=0 y=0 w=480 h=44 background=1 {
        ActionHandler3 id=1 x=4 y=4 w=36 h=36
        TextDlgItem id=3 x=48 y=10 w=300 h=24 color=#FFD700
        LinkDlgItem id=36 x=380 y=10 w=90 h=24 text="佩戴" color=#00BFFF
      }
    }
  }
  ActionHandler3 id=106 x=150 y=140 w=200 h=30 text="正在读取称号"
  BitmapItem id=50 x=200 y=310 w=100 h=40 text="关闭"
}
