Window id=62 x=0 y=90 w=170 h=50 {
  PanelNode id=20 x=0 y=0 w=44 h=44 {
    ActionHandler3 id=1 x=0 y=0 w=44 h=44
  }
  DrawDialogItem id=2 x=48 y=4 w=110 h=10 color=#E03030
  DrawDialogItem id=3 x=48 y=18 w=110 h=10 color=#3060E0
  BitmapItem id=4 x=48 y=32 w=30 h=14
  BitmapItem id=5 x=82 y=32 w=20 h=14
  ActionHandler3 id=8 x=106 y=32 w=20 h=14
  ActionHandler3 id=6 x=130 y=32 w=20 h=14
  BitmapItem id=17 x=150 y=0 w=20 h=20
}
