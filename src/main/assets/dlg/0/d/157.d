Window id=157 x=80 y=20 w=640 h=440 {
  TabDialog id=1 x=0 y=0 w=640 h=390 spans=320,320 {
    Window id=1 x=0 y=30 w=640 h=360 {
      TabDialog id=1 x=10 y=0 w=620 h=360 spans=310,310 {
        Window id=1 x=0 y=30 w=620 h=330 {
          PanelNode id=1 x=0 y=0 w=600 h=330 {
            ActionHandler3 id=1 x=10 y=0 w=120 h=36 text="模式一"
            ActionHandler3 id=2 x=140 y=0 w=120 h=36 text="模式二"
            TextDlgItem id=4 x=280 y=6 w=300 h=24 color=#FFFFFF
            PanelNode id=45 x=10 y=44 w=580 h=110 {
              BitmapItem id=20 x=0 y=0 w=90 h=50
              ActionHandler3 id=10 x=0 y=54 w=90 h=40
              BitmapItem id=21 x=96 y=0 w=90 h=50
              ActionHandler3 id=11 x=96 y=54 w=90 h=40
              BitmapItem id=22 x=192 y=0 w=90 h=50
              ActionHandler3 id=12 x=192 y=54 w=90 h=40
              BitmapItem id=23 x=288 y=0 w=90 h=50
              ActionHandler3 id=13 x=288 y=54 w=90 h=40
              BitmapItem id=24 x=384 y=0 w=90 h=50
              ActionHandler3 id=14 x=384 y=54 w=90 h=40
              BitmapItem id=25 x=480 y=0 w=90 h=50
              ActionHandler3 id=15 x=480 y=54 w=90 h=40
            }
            PanelNode id=44 x=10 y=44 w=580 h=110 visible=0 {
              BitmapItem id=20 x=0 y=0 w=54 h=50
              ActionHandler3 id=10 x=0 y=54 w=54 h=40
              BitmapItem id=21 x=58 y=0 w=54 h=50
              ActionHandler3 id=11 x=58 y=54 w=54 h=40
              BitmapItem id=22 x=116 y=0 w=54 h=50
              ActionHandler3 id=12 x=116 y=54 w=54 h=40
              BitmapItem id=23 x=174 y=0 w=54 h=50
              ActionHandler3 id=13 x=174 y=54 w=54 h=40
              BitmapItem id=24 x=232 y=0 w=54 h=50
              ActionHandler3 id=14 x=232 y=54 w=54 h=40
              BitmapItem id=25 x=290 y=0 w=54 h=50
              ActionHandler3 id=15 x=290 y=54 w=54 h=40
              BitmapItem id=26 x=348 y=0 w=54 h=50
              ActionHandler3 id=16 x=348 y=54 w=54 h=40
              BitmapItem id=27 x=406 y=0 w=54 h=50
              ActionHandler3 id=17 x=406 y=54 w=54 h=40
              BitmapItem id=28 x=464 y=0 w=54 h=50
              ActionHandler3 id=18 x=464 y=54 w=54 h=40
              BitmapItem id=29 x=522 y=0 w=54 h=50
              ActionHandler3 id=19 x=522 y=54 w=54 h=40
            }
            TextDlgItem id=40 x=10 y=164 w=580 h=24 color=#80FF80 visible=0
            BitmapItem id=30 x=10 y=270 w=130 h=44 text="匹配"
            BitmapItem id=31 x=155 y=270 w=130 h=44 text="加入"
            BitmapItem id=32 x=300 y=270 w=130 h=44 text="组队"
            BitmapItem id=33 x=445 y=270 w=130 h=44 text="退出"
          }
        }
        Window id=2 x=0 y=30 w=620 h=330 {
          PanelNode id=1 x=0 y=0 w=600 h=330 {
            ActionHandler3 id=1 x=10 y=0 w=120 h=36 text="模式一"
            ActionHandler3 id=2 x=140 y=0 w=120 h=36 text="模式二"
            TextDlgItem id=4 x=280 y=6 w=300 h=24 color=#FFFFFF
            PanelNode id=45 x=10 y=44 w=580 h=110 {
              BitmapItem id=20 x=0 y=0 w=90 h=50
              ActionHandler3 id=10 x=0 y=54 w=90 h=40
              BitmapItem id=21 x=96 y=0 w=90 h=50
              ActionHandler3 id=11 x=96 y=54 w=90 h=40
              BitmapItem id=22 x=192 y=0 w=90 h=50
              ActionHandler3 id=12 x=192 y=54 w=90 h=40
              BitmapItem id=23 x=288 y=0 w=90 h=50
              ActionHandler3 id=13 x=288 y=54 w=90 h=40
              BitmapItem id=24 x=384 y=0 w=90 h=50
              ActionHandler3 id=14 x=384 y=54 w=90 h=40
              BitmapItem id=25 x=480 y=0 w=90 h=50
              ActionHandler3 id=15 x=480 y=54 w=90 h=40
            }
            PanelNode id=44 x=10 y=44 w=580 h=110 visible=0 {
              BitmapItem id=20 x=0 y=0 w=54 h=50
              ActionHandler3 id=10 x=0 y=54 w=54 h=40
              BitmapItem id=21 x=58 y=0 w=54 h=50
              ActionHandler3 id=11 x=58 y=54 w=54 h=40
              BitmapItem id=22 x=116 y=0 w=54 h=50
              ActionHandler3 id=12 x=116 y=54 w=54 h=40
              BitmapItem id=23 x=174 y=0 w=54 h=50
              ActionHandler3 id=13 x=174 y=54 w=54 h=40
              BitmapItem id=24 x=232 y=0 w=54 h=50
              ActionHandler3 id=14 x=232 y=54 w=54 h=40
              BitmapItem id=25 x=290 y=0 w=54 h=50
              ActionHandler3 id=15 x=290 y=54 w=54 h=40
              BitmapItem id=26 x=348 y=0 w=54 h=50
              ActionHandler3 id=16 x=348 y=54 w=54 h=40
              BitmapItem id=27 x=406 y=0 w=54 h=50
              ActionHandler3 id=17 x=406 y=54 w=54 h=40
              BitmapItem id=28 x=464 y=0 w=54 h=50
              ActionHandler3 id=18 x=464 y=54 w=54 h=40
              BitmapItem id=29 x=522 y=0 w=54 h=50
              ActionHandler3 id=19 x=522 y=54 w=54 h=40
            }
            ActionHandler3 id=40 x=10 y=164 w=580 h=24 color=#80FF80 visible=0
            BitmapItem id=30 x=10 y=270 w=130 h=44 text="匹配"
            BitmapItem id=31 x=155 y=270 w=130 h=44 text="加入"
            BitmapItem id=32 x=300 y=270 w=130 h=44 text="组队"
            BitmapItem id=33 x=445 y=270 w=130 h=44 text="退出"
          }
        }
        ActionHandler3 id=105 x=500 y=0 w=110 h=26 text="请稍候" color=#FFD700 fixed=1 visible=0
      }
    }
    Window id=2 x=0 y=30 w=640 h=360 {
      BitmapItem id=1 x=10 y=0 w=300 h=30
      ActionHandler3 id=105 x=500 y=0 w=120 h=26 text="请稍候" color=#FFD700 visible=0
      PanelNode id=42 x=10 y=40 w=620 h=310 {
        PanelNode id=43 x=0 y=0 w=620 h=30 {
          TextDlgItem id=1 x=0 y=3 w=200 h=24 color=#FFFFFF
          TextDlgItem id=2 x=210 y=3 w=200 h=24 color=#FFFFFF
          TextDlgItem id=3 x=420 y=3 w=190 h=24 color=#C0C0C0
        }
      }
    }
  }
  TextDlgItem id=2 x=10 y=400 w=480 h=24 color=#FFFFFF
  BitmapItem id=50 x=510 y=392 w=120 h=44 text="关闭"
}
