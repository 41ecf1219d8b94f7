Window id=2 w=800 h=480 {
  BitmapItem id=1 x=20 y=60 w=300 h=30
  ActionHandler3 id=2 x=20 y=60 w=30 h=30 touch=0
  BitmapItem id=3 x=20 y=60 w=300 h=30 touch=0 visible=0
  ActionHandler3 id=4 x=56 y=60 w=30 h=30 touch=0
  BitmapItem id=5 x=90 y=60 w=180 h=30 touch=0
  BitmapItem id=6 x=280 y=60 w=40 h=30 touch=0
  TabDialog id=30 x=20 y=100 w=320 h=320 spans=107,107,106 {
    Window id=21 x=0 y=30 w=320 h=290 {
      PanelNode id=21 x=0 y=0 w=320 h=290 {
        PanelNode id=41 x=0 y=0 w=320 h=50 {
          ActionHandler3 id=1 x=0 y=0 w=40 h=40 touch=0
          TextDlgItem id=2 x=44 y=0 w=140 h=20 color=#FFFFFF
          TextDlgItem id=3 x=190 y=0 w=60 h=20 color=#FFD700
          ActionHandler3 id=4 x=290 y=0 w=30 h=20 touch=0
          TextDlgItem id=5 x=44 y=24 w=140 h=20 color=#C0C0C0
          TextDlgItem id=6 x=190 y=24 w=100 h=20 color=#C0C0C0
          DrawDialogItem id=7 x=0 y=46 w=320 h=4 color=#3CB371
        }
      }
    }
    Window id=22 x=0 y=30 w=320 h=290 {
      PanelNode id=21 x=0 y=0 w=320 h=290
    }
    Window id=23 x=0 y=30 w=320 h=290 {
      PanelNode id=21 x=0 y=0 w=320 h=290
    }
  }
  PanelNode id=40 x=360 y=60 w=420 h=400 {
    TextDlgItem id=9 x=0 y=0 w=420 h=24 color=#FFD700
    TextDlgItem id=2 x=0 y=30 w=420 h=24 color=#FFFFFF
    TextDlgItem id=3 x=0 y=60 w=420 h=24 color=#FFFFFF
    TextDlgItem id=4 x=0 y=90 w=420 h=24 color=#FFFFFF
    TextDlgItem id=5 x=0 y=120 w=420 h=24 color=#FFFFFF
    TextDlgItem id=6 x=0 y=150 w=420 h=24 color=#FFFFFF
    TextDlgItem id=7 x=0 y=180 w=420 h=24 color=#FFFFFF
    TextDlgItem id=8 x=0 y=210 w=420 h=24 color=#FF8040
    BitmapItem id=1 x=140 y=340 w=140 h=44 text="进入"
  }
  BitmapItem id=50 x=680 y=0 w=120 h=40 text="返回"
}
