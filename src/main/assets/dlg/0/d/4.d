Window id=4 w=800 h=480 {
  ActionHandler3 id=60 x=300 y=40 w=200 h=300
  PanelNode id=10 x=20 y=20 w=260 h=100 {
    BitmapItem id=1 x=0 y=0 w=80 h=80
    BitmapItem id=2 x=90 y=0 w=80 h=24 text="等级"
    BitmapItem id=3 x=170 y=0 w=80 h=24 text="职业"
    BitmapItem id=4 x=90 y=28 w=80 h=24 text="国"
    BitmapItem id=5 x=90 y=56 w=160 h=24 text="角色名称"
    BitmapItem id=6 x=0 y=84 w=260 h=12 visible=0
    BitmapItem id=7 x=230 y=70 w=28 h=28 text="删除" visible=0
  }
  PanelNode id=20 x=20 y=130 w=260 h=100 {
    BitmapItem id=1 x=0 y=0 w=80 h=80
    BitmapItem id=2 x=90 y=0 w=80 h=24 text="等级"
    BitmapItem id=3 x=170 y=0 w=80 h=24 text="职业"
    BitmapItem id=4 x=90 y=28 w=80 h=24 text="国"
    BitmapItem id=5 x=90 y=56 w=160 h=24 text="角色名称"
    BitmapItem id=6 x=0 y=84 w=260 h=12 visible=0
    BitmapItem id=7 x=230 y=70 w=28 h=28 text="删除" visible=0
  }
  PanelNode id=30 x=20 y=240 w=260 h=100 {
    BitmapItem id=1 x=0 y=0 w=80 h=80
    BitmapItem id=2 x=90 y=0 w=80 h=24 text="等级"
    BitmapItem id=3 x=170 y=0 w=80 h=24 text="职业"
    BitmapItem id=4 x=90 y=28 w=80 h=24 text="国"
    BitmapItem id=5 x=90 y=56 w=160 h=24 text="角色名称"
    BitmapItem id=6 x=0 y=84 w=260 h=12 visible=0
    BitmapItem id=7 x=230 y=70 w=28 h=28 text="删除" visible=0
  }
  PanelNode id=40 x=20 y=350 w=260 h=100 {
    BitmapItem id=1 x=0 y=0 w=80 h=80
    BitmapItem id=2 x=90 y=0 w=80 h=24 text="等级"
    BitmapItem id=3 x=170 y=0 w=80 h=24 text="职业"
    BitmapItem id=4 x=90 y=28 w=80 h=24 text="国"
    BitmapItem id=5 x=90 y=56 w=160 h=24 text="角色名称"
    BitmapItem id=6 x=0 y=84 w=260 h=12 visible=0
    BitmapItem id=7 x=230 y=70 w=28 h=28 text="删除" visible=0
  }
  BitmapItem id=1 x=560 y=360 w=200 h=50 text="进入游戏"
  BitmapItem id=2 x=560 y=420 w=90 h=40 text="删除"
  BitmapItem id=50 x=670 y=420 w=90 h=40 text="返回"
}
