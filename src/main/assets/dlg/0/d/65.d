Window id=65 x=150 y=60 w=500 h=360 {
  PanelNode id=1 x=0 y=0 w=240 h=360 {
    PanelNode id=2 x=0 y=0 w=240 h=300 {
      ActionHandler3 id=1 x=10 y=10 w=220 h=200 touch=0
      BitmapItem id=2 x=10 y=220 w=220 h=30 touch=0
      ActionHandler3 id=35 x=10 y=256 w=220 h=36 touch=0
    }
    ActionHandler3 id=23 x=10 y=310 w=100 h=40 text="右转"
    ActionHandler3 id=24 x=130 y=310 w=100 h=40 text="左转"
  }
  PanelNode id=3 x=250 y=0 w=250 h=360 {
    BitmapItem id=14 x=10 y=10 w=80 h=60 text="使用"
    TextDlgItem id=10 x=10 y=80 w=230 h=220 color=#FFFFFF
    BitmapItem id=50 x=140 y=310 w=100 h=40 text="关闭"
  }
}
