Window id=187 x=130 y=40 w=540 h=400 flags=128 {
  PanelNode id=1 x=10 y=40 w=170 h=54 background=1 {
    ActionHandler3 id=1 x=0 y=0 w=50 h=54 touch=0
    TextDlgItem id=2 x=55 y=15 w=110 h=24 touch=0
  }
  PanelNode id=2 x=10 y=100 w=170 h=54 background=1 {
    ActionHandler3 id=1 x=0 y=0 w=50 h=54 touch=0
    TextDlgItem id=2 x=55 y=15 w=110 h=24 touch=0
  }
  PanelNode id=3 x=10 y=160 w=170 h=54 background=1 {
    ActionHandler3 id=1 x=0 y=0 w=50 h=54 touch=0
    TextDlgItem id=2 x=55 y=15 w=110 h=24 touch=0
  }
  PanelNode id=4 x=10 y=220 w=170 h=54 background=1 {
    ActionHandler3 id=1 x=0 y=0 w=50 h=54 touch=0
    TextDlgItem id=2 x=55 y=15 w=110 h=24 touch=0
  }
  PanelNode id=5 x=185 y=40 w=170 h=54 background=1 {
    ActionHandler3 id=1 x=0 y=0 w=50 h=54 touch=0
    TextDlgItem id=2 x=55 y=15 w=110 h=24 touch=0
  }
  PanelNode id=6 x=185 y=100 w=170 h=54 background=1 {
    ActionHandler3 id=1 x=0 y=0 w=50 h=54 touch=0
    TextDlgItem id=2 x=55 y=15 w=110 h=24 touch=0
  }
  PanelNode id=7 x=185 y=160 w=170 h=54 background=1 {
    ActionHandler3 id=1 x=0 y=0 w=50 h=54 touch=0
    TextDlgItem id=2 x=55 y=15 w=110 h=24 touch=0
  }
  PanelNode id=8 x=185 y=220 w=170 h=54 background=1 {
    ActionHandler3 id=1 x=0 y=0 w=50 h=54 touch=0
    TextDlgItem id=2 x=55 y=15 w=110 h=24 touch=0
  }
  PanelNode id=9 x=360 y=40 w=170 h=54 background=1 {
    ActionHandler3 id=1 x=0 y=0 w=50 h=54 touch=0
    TextDlgItem id=2 x=55 y=15 w=110 h=24 touch=0
  }
  PanelNode id=10 x=360 y=100 w=170 h=54 background=1 {
    ActionHandler3 id=1 x=0 y=0 w=50 h=54 touch=0
    TextDlgItem id=2 x=55 y=15 w=110 h=24 touch=0
  }
  PanelNode id=11 x=360 y=160 w=170 h=54 background=1 {
    ActionHandler3 id=1 x=0 y=0 w=50 h=54 touch=0
    TextDlgItem id=2 x=55 y=15 w=110 h=24 touch=0
  }
  PanelNode id=12 x=360 y=220 w=170 h=54 background=1 {
    ActionHandler3 id=1 x=0 y=0 w=50 h=54 touch=0
    TextDlgItem id=2 x=55 y=15 w=110 h=24 touch=0
  }
  TextDlgItem id=21 x=10 y=290 w=40 h=24 color=#FFD700
  TextDlgItem id=22 x=55 y=290 w=40 h=24 color=#FFD700
  TextDlgItem id=23 x=100 y=290 w=40 h=24 color=#FFD700
  TextDlgItem id=24 x=145 y=290 w=40 h=24 color=#FFD700
  BitmapItem id=30 x=200 y=290 w=36 h=24 text="已" visible=0
  BitmapItem id=31 x=240 y=290 w=36 h=24 text="已" visible=0
  BitmapItem id=32 x=280 y=290 w=36 h=24 text="已" visible=0
  BitmapItem id=33 x=320 y=290 w=36 h=24 text="已" visible=0
  BitmapItem id=34 x=360 y=290 w=36 h=24 text="已" visible=0
  BitmapItem id=35 x=400 y=290 w=36 h=24 text="已" visible=0
  BitmapItem id=36 x=440 y=290 w=36 h=24 text="已" visible=0
  BitmapItem id=37 x=480 y=290 w=36 h=24 text="已" visible=0
  ActionHandler3 id=111 x=10 y=5 w=170 h=30 text="基础" touch=0
  ActionHandler3 id=112 x=185 y=5 w=170 h=30 text="属性系" touch=0
  ActionHandler3 id=113 x=360 y=5 w=170 h=30 text="技能系" touch=0
  BitmapItem id=50 x=220 y=340 w=100 h=44 text="关闭"
}
