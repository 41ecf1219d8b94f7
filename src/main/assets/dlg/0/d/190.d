TabDialog id=190 x=0 y=150 w=170 h=200 spans=85,85 {
  Window id=1 x=0 y=30 w=170 h=170 {
    PanelNode id=1 x=0 y=0 w=170 h=100
    PanelNode id=2 x=0 y=100 w=170 h=30
    BitmapItem id=10 x=0 y=134 w=80 h=30 text="队伍"
    BitmapItem id=11 x=88 y=134 w=80 h=30 text="公告"
  }
  Window id=2 x=0 y=30 w=170 h=170 {
    PanelNode id=1 x=0 y=0 w=170 h=170 {
      PanelNode id=1 x=0 y=0 w=170 h=30 itemType=-1 {
        ActionHandler3 id=1 x=0 y=0 w=26 h=26
        TextDlgItem id=2 x=30 y=0 w=80 h=14 color=#FFFFFF
        TextDlgItem id=3 x=112 y=0 w=56 h=14 color=#FFFFFF
        DrawDialogItem id=4 x=30 y=16 w=130 h=8 color=#E03030
        BitmapItem id=5 x=160 y=0 w=10 h=10
      }
      PanelNode id=2 x=0 y=30 w=170 h=30 itemType=-1 {
        ActionHandler3 id=1 x=0 y=0 w=26 h=26
        TextDlgItem id=2 x=30 y=0 w=80 h=14 color=#FFFFFF
        TextDlgItem id=3 x=112 y=0 w=56 h=14 color=#FFFFFF
        DrawDialogItem id=4 x=30 y=16 w=130 h=8 color=#E03030
        BitmapItem id=5 x=160 y=0 w=10 h=10
      }
      PanelNode id=3 x=0 y=60 w=170 h=30 itemType=-1 {
        ActionHandler3 id=1 x=0 y=0 w=26 h=26
        TextDlgItem id=2 x=30 y=0 w=80 h=14 color=#FFFFFF
        TextDlgItem id=3 x=112 y=0 w=56 h=14 color=#FFFFFF
        DrawDialogItem id=4 x=30 y=16 w=130 h=8 color=#E03030
        BitmapItem id=5 x=160 y=0 w=10 h=10
      }
      PanelNode id=4 x=0 y=90 w=170 h=30 itemType=-1 {
        ActionHandler3 id=1 x=0 y=0 w=26 h=26
        TextDlgItem id=2 x=30 y=0 w=80 h=14 color=#FFFFFF
        TextDlgItem id=3 x=112 y=0 w=56 h=14 color=#FFFFFF
        DrawDialogItem id=4 x=30 y=16 w=130 h=8 color=#E03030
        BitmapItem id=5 x=160 y=0 w=10 h=10
      }
      BitmapItem id=5 x=0 y=124 w=80 h=20 text="组队" itemType=1
      BitmapItem id=15 x=0 y=146 w=80 h=20 itemType=1
      BitmapItem id=6 x=88 y=124 w=80 h=20 text="招募" itemType=1
      BitmapItem id=16 x=88 y=146 w=80 h=20 itemType=1
    }
  }
}
