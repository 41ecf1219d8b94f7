Window id=200 x=150 y=50 w=500 h=380 flags=128 {
  PanelNode id=100 x=10 y=10 w=480 h=300 {
    PanelNode id=100 x=0 y=0 w=480 h=44 background=1 {
      TextDlgItem id=1 x=4 y=10 w=30 h=24 color=#FFFFFF
      BitmapItem id=9 x=36 y=4 w=36 h=36
      TextDlgItem id=2 x=76 y=10 w=110 h=24
      ActionHandler3 id=3 x=188 y=7 w=30 h=30 touch=0
      TextDlgItem id=4 x=220 y=10 w=90 h=24 color=#FFFFFF
      TextDlgItem id=5 x=312 y=10 w=60 h=24 color=#D3D3D3
      TextDlgItem id=6 x=374 y=10 w=40 h=24 color=#FFFFFF
      CheckBoxItem id=8 x=416 y=2 w=62 h=40 text="托管"
      BitmapItem id=13 x=374 y=36 w=40 h=6 touch=0
      BitmapItem id=34 x=36 y=4 w=36 h=36 visible=0 touch=0
      ActionHandler3 id=7 x=188 y=7 w=30 h=30 visible=0 touch=0
      ActionHandler3 id=10 x=188 y=7 w=30 h=30 visible=0 touch=0
      ActionHandler3 id=11 x=188 y=7 w=30 h=30 visible=0 touch=0
    }
  }
  CheckBoxItem id=60 x=10 y=320 w=90 h=44 text="全部托管"
  BitmapItem id=61 x=105 y=320 w=90 h=44 text="恢复默认"
  BitmapItem id=62 x=200 y=320 w=90 h=44 text="上移"
  BitmapItem id=63 x=295 y=320 w=90 h=44 text="下移"
  BitmapItem id=65 x=390 y=320 w=100 h=44 text="关闭"
  PanelNode id=1 x=0 y=0 w=500 h=380 {
    PanelNode id=2 x=10 y=10 w=480 h=120
    PanelNode id=10 x=10 y=140 w=480 h=230 {
      PanelNode id=100 x=0 y=0 w=480 h=40 background=1 {
        LinkDlgItem id=5 x=20 y=8 w=440 h=24 color=#00BFFF
      }
    }
  }
}
