Window id=33 x=100 y=20 w=600 h=440 tag=hex:06 {
  TextDlgItem id=1 x=120 y=8 w=80 h=26 color=#FFD700
  TextDlgItem x=10 y=8 w=100 h=26 text="技能点" color=#FFFFFF
  BitmapItem id=44 x=470 y=396 w=120 h=36 text="推荐加点"
  TabDialog id=2 x=10 y=40 w=580 h=350 spans=190,190,200 {
    Window id=1 x=0 y=30 w=580 h=320 tag=hex:02 {
      PanelNode id=1 x=0 y=0 w=270 h=60 {
        BitmapItem id=0 x=0 y=0 w=50 h=50
        ActionHandler3 id=1 x=4 y=4 w=42 h=42
        TextDlgItem id=2 x=56 y=4 w=120 h=22 text="技能一" color=#FFFFFF
        TextDlgItem id=3 x=56 y=30 w=120 h=22 text="未学" color=#C0C0C0 tag=hex:01
        BitmapItem id=4 x=200 y=12 w=60 h=34 text="加点"
      }
      PanelNode id=2 x=290 y=0 w=270 h=60 {
        BitmapItem id=0 x=0 y=0 w=50 h=50
        ActionHandler3 id=1 x=4 y=4 w=42 h=42
        TextDlgItem id=2 x=56 y=4 w=120 h=22 text="技能二" color=#FFFFFF
        TextDlgItem id=3 x=56 y=30 w=120 h=22 text="未学" color=#C0C0C0 tag=hex:05
        BitmapItem id=4 x=200 y=12 w=60 h=34 text="加点"
      }
    }
    Window id=2 x=0 y=30 w=580 h=320 tag=hex:02 {
      PanelNode id=3 x=0 y=0 w=270 h=60 {
        BitmapItem id=0 x=0 y=0 w=50 h=50
        ActionHandler3 id=1 x=4 y=4 w=42 h=42
        TextDlgItem id=2 x=56 y=4 w=120 h=22 text="技能三" color=#FFFFFF
        TextDlgItem id=3 x=56 y=30 w=120 h=22 text="未学" color=#C0C0C0 tag=hex:0A
        BitmapItem id=4 x=200 y=12 w=60 h=34 text="加点"
      }
      PanelNode id=4 x=290 y=0 w=270 h=60 {
        BitmapItem id=0 x=0 y=0 w=50 h=50
        ActionHandler3 id=1 x=4 y=4 w=42 h=42
        TextDlgItem id=2 x=56 y=4 w=120 h=22 text="技能四" color=#FFFFFF
        TextDlgItem id=3 x=56 y=30 w=120 h=22 text="未学" color=#C0C0C0 tag=hex:0F
        BitmapItem id=4 x=200 y=12 w=60 h=34 text="加点"
      }
    }
    Window id=3 x=0 y=30 w=580 h=320 tag=hex:02 {
      PanelNode id=5 x=0 y=0 w=270 h=60 {
        BitmapItem id=0 x=0 y=0 w=50 h=50
        ActionHandler3 id=1 x=4 y=4 w=42 h=42
        TextDlgItem id=2 x=56 y=4 w=120 h=22 text="技能五" color=#FFFFFF
        TextDlgItem id=3 x=56 y=30 w=120 h=22 text="未学" color=#C0C0C0 tag=hex:14
        BitmapItem id=4 x=200 y=12 w=60 h=34 text="加点"
      }
      PanelNode id=6 x=290 y=0 w=270 h=60 {
        BitmapItem id=0 x=0 y=0 w=50 h=50
        ActionHandler3 id=1 x=4 y=4 w=42 h=42
        TextDlgItem id=2 x=56 y=4 w=120 h=22 text="技能六" color=#FFFFFF
        TextDlgItem id=3 x=56 y=30 w=120 h=22 text="未学" color=#C0C0C0 tag=hex:1A
        BitmapItem id=4 x=200 y=12 w=60 h=34 text="加点"
      }
    }
  }
}
