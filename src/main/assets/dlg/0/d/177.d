Window id=177 x=80 y=20 w=640 h=440 {
  BitmapItem id=1 x=20 y=10 w=200 h=30
  PanelNode id=10 x=20 y=50 w=600 h=280 {
    PanelNode id=45 x=0 y=0 w=600 h=130 {
      ActionHandler3 id=10 x=0 y=0 w=194 h=50
      ActionHandler3 id=13 x=0 y=54 w=194 h=24
      BitmapItem id=20 x=0 y=80 w=194 h=24
      TextDlgItem id=60 x=0 y=106 w=194 h=20 color=#FFFFFF
      ActionHandler3 id=11 x=200 y=0 w=194 h=50
      ActionHandler3 id=14 x=200 y=54 w=194 h=24
      BitmapItem id=21 x=200 y=80 w=194 h=24
      TextDlgItem id=61 x=200 y=106 w=194 h=20 color=#FFFFFF
      ActionHandler3 id=12 x=400 y=0 w=194 h=50
      ActionHandler3 id=15 x=400 y=54 w=194 h=24
      BitmapItem id=22 x=400 y=80 w=194 h=24
      TextDlgItem id=62 x=400 y=106 w=194 h=20 color=#FFFFFF
    }
    PanelNode id=44 x=0 y=140 w=600 h=130 {
      ActionHandler3 id=10 x=0 y=0 w=194 h=50
      ActionHandler3 id=13 x=0 y=54 w=194 h=24
      BitmapItem id=20 x=0 y=80 w=194 h=24
      TextDlgItem id=60 x=0 y=106 w=194 h=20 color=#FFFFFF
      ActionHandler3 id=11 x=200 y=0 w=194 h=50
      ActionHandler3 id=14 x=200 y=54 w=194 h=24
      BitmapItem id=21 x=200 y=80 w=194 h=24
      TextDlgItem id=61 x=200 y=106 w=194 h=20 color=#FFFFFF
      ActionHandler3 id=12 x=400 y=0 w=194 h=50
      ActionHandler3 id=15 x=400 y=54 w=194 h=24
      BitmapItem id=22 x=400 y=80 w=194 h=24
      TextDlgItem id=62 x=400 y=106 w=194 h=20 color=#FFFFFF
    }
  }
  PanelNode id=11 x=20 y=50 w=600 h=280 {
    PanelNode id=45 x=0 y=0 w=600 h=130 {
      ActionHandler3 id=10 x=0 y=0 w=114 h=50
      ActionHandler3 id=15 x=0 y=54 w=114 h=24
      BitmapItem id=20 x=0 y=80 w=114 h=24
      TextDlgItem id=60 x=0 y=106 w=114 h=20 color=#FFFFFF
      ActionHandler3 id=11 x=120 y=0 w=114 h=50
      ActionHandler3 id=16 x=120 y=54 w=114 h=24
      BitmapItem id=21 x=120 y=80 w=114 h=24
      TextDlgItem id=61 x=120 y=106 w=114 h=20 color=#FFFFFF
      ActionHandler3 id=12 x=240 y=0 w=114 h=50
      ActionHandler3 id=17 x=240 y=54 w=114 h=24
      BitmapItem id=22 x=240 y=80 w=114 h=24
      TextDlgItem id=62 x=240 y=106 w=114 h=20 color=#FFFFFF
      ActionHandler3 id=13 x=360 y=0 w=114 h=50
      ActionHandler3 id=18 x=360 y=54 w=114 h=24
      BitmapItem id=23 x=360 y=80 w=114 h=24
      TextDlgItem id=63 x=360 y=106 w=114 h=20 color=#FFFFFF
      ActionHandler3 id=14 x=480 y=0 w=114 h=50
      ActionHandler3 id=19 x=480 y=54 w=114 h=24
      BitmapItem id=24 x=480 y=80 w=114 h=24
      TextDlgItem id=64 x=480 y=106 w=114 h=20 color=#FFFFFF
    }
    PanelNode id=44 x=0 y=140 w=600 h=130 {
      ActionHandler3 id=10 x=0 y=0 w=114 h=50
      ActionHandler3 id=15 x=0 y=54 w=114 h=24
      BitmapItem id=20 x=0 y=80 w=114 h=24
      TextDlgItem id=60 x=0 y=106 w=114 h=20 color=#FFFFFF
      ActionHandler3 id=11 x=120 y=0 w=114 h=50
      ActionHandler3 id=16 x=120 y=54 w=114 h=24
      BitmapItem id=21 x=120 y=80 w=114 h=24
      TextDlgItem id=61 x=120 y=106 w=114 h=20 color=#FFFFFF
      ActionHandler3 id=12 x=240 y=0 w=114 h=50
      ActionHandler3 id=17 x=240 y=54 w=114 h=24
      BitmapItem id=22 x=240 y=80 w=114 h=24
      TextDlgItem id=62 x=240 y=106 w=114 h=20 color=#FFFFFF
      ActionHandler3 id=13 x=360 y=0 w=114 h=50
      ActionHandler3 id=18 x=360 y=54 w=114 h=24
      BitmapItem id=23 x=360 y=80 w=114 h=24
      TextDlgItem id=63 x=360 y=106 w=114 h=20 color=#FFFFFF
      ActionHandler3 id=14 x=480 y=0 w=114 h=50
      ActionHandler3 id=19 x=480 y=54 w=114 h=24
      BitmapItem id=24 x=480 y=80 w=114 h=24
      TextDlgItem id=64 x=480 y=106 w=114 h=20 color=#FFFFFF
    }
  }
  TextDlgItem id=31 x=20 y=340 w=300 h=24 color=#80FF80 visible=0
  BitmapItem id=30 x=340 y=380 w=130 h=44 text="进入"
  BitmapItem id=38 x=490 y=380 w=130 h=44 text="放弃"
  BitmapItem id=90 x=20 y=380 w=130 h=44 text="返回" visible=0
}
