TabDialog id=70 x=100 y=30 w=600 h=420 spans=200,200,200 {
  Window id=1 x=0 y=30 w=600 h=390 {
    PanelNode id=1 x=0 y=0 w=300 h=300 {
      BitmapItem id=1 x=0 y=0 w=300 h=270
      TextDlgItem id=9 x=0 y=274 w=300 h=24 color=#FFD700
    }
    ActionHandler3 id=81 x=0 y=310 w=90 h=32 text="武乡村" tag=hex:01
    ActionHandler3 id=81 x=100 y=310 w=90 h=32 text="上党城" tag=hex:02
    BitmapItem id=10 x=500 y=350 w=90 h=32 text="关闭"
    TabDialog id=2 x=310 y=0 w=290 h=340 spans=96,96,98 {
      Window id=1 x=0 y=30 w=290 h=310 {
        PanelNode id=22 x=0 y=0 w=290 h=310
      }
      Window id=2 x=0 y=30 w=290 h=310 {
        PanelNode id=23 x=0 y=0 w=290 h=310
      }
      Window id=3 x=0 y=30 w=290 h=310 {
        PanelNode id=24 x=0 y=0 w=290 h=310 {
          PanelNode id=34 x=0 y=0 w=290 h=270 {
            ActionHandler3 id=104 x=100 y=110 w=90 h=30 text="加载中"
          }
          BitmapItem id=13 x=0 y=276 w=90 h=30 text="上页"
          BitmapItem id=12 x=200 y=276 w=90 h=30 text="下页"
        }
      }
    }
  }
  Window id=2 x=0 y=30 w=600 h=390 {
    PanelNode id=1 x=0 y=0 w=600 h=390 {
      BitmapItem id=11 x=0 y=0 w=600 h=390
    }
  }
  Window id=3 x=0 y=30 w=600 h=390 {
    PanelNode id=1 x=0 y=0 w=600 h=390 {
      BitmapItem id=11 x=0 y=0 w=600 h=390
    }
  }
}
