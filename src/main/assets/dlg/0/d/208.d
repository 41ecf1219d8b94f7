Window id=208 x=560 y=140 w=240 h=240 {
  PanelNode id=1 x=0 y=0 w=240 h=30 background=1 {
    TextDlgItem id=1 x=5 y=3 w=230 h=24 color=#FFD700
  }
  PanelNode id=2 x=0 y=32 w=240 h=30 background=1 {
    TextDlgItem id=1 x=5 y=3 w=230 h=24 color=#FFFFFF
  }
  PanelNode id=3 x=0 y=64 w=240 h=40 {
    BitmapItem id=1 x=0 y=0 w=40 h=40 visible=0
    ActionHandler3 id=2 x=45 y=0 w=40 h=40 visible=0
    ActionHandler3 id=3 x=90 y=0 w=40 h=40 visible=0
    ActionHandler3 id=4 x=135 y=0 w=40 h=40 visible=0
    ActionHandler3 id=5 x=180 y=0 w=40 h=40 visible=0
  }
  PanelNode id=4 x=0 y=106 w=240 h=84 {
    TextDlgItem id=1 x=5 y=2 w=110 h=24 color=#FFFFFF
    TextDlgItem id=2 x=125 y=2 w=110 h=24 color=#FFFFFF
    TextDlgItem id=3 x=5 y=30 w=110 h=24 color=#00FF00
    TextDlgItem id=31 x=125 y=30 w=110 h=24 color=#00BFFF
    TextDlgItem id=4 x=5 y=58 w=110 h=24 color=#FFD700
    TextDlgItem id=5 x=125 y=58 w=110 h=24 color=#FFD700
  }
  BitmapItem id=100 x=0 y=195 w=70 h=40 text="托管中"
  BitmapItem id=10 x=80 y=195 w=70 h=40 text="排序"
  BitmapItem id=9 x=160 y=195 w=70 h=40 text="停止"
}
