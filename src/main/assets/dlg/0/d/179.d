Window id=179 x=200 y=100 w=400 h=240 flags=128 {
  PanelNode id=1 x=0 y=0 w=400 h=120 background=1 {
    ActionHandler3 id=1 x=10 y=20 w=80 h=80
    ActionHandler3 id=2 x=105 y=20 w=80 h=80
    ActionHandler3 id=3 x=200 y=20 w=80 h=80
    ActionHandler3 id=4 x=295 y=20 w=80 h=80
  }
  BitmapItem id=51 x=60 y=150 w=130 h=44 text="抽奖"
  BitmapItem id=52 x=210 y=150 w=130 h=44 text="关闭"
}
