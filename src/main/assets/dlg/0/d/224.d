Window id=224 x=80 y=30 w=640 h=420 {
  ListDialogItem id=1 x=20 y=20 w=400 h=330 column=4
  PanelNode id=2 x=440 y=20 w=180 h=230 {
    ActionHandler3 id=1 x=30 y=10 w=120 h=120 touch=0
    ActionHandler3 id=35 x=30 y=140 w=120 h=80 touch=0
  }
  ActionHandler3 id=106 x=440 y=260 w=180 h=24 touch=0
  BitmapItem id=10 x=20 y=362 w=120 h=44 text="启用"
  BitmapItem id=11 x=160 y=362 w=120 h=44 text="丢弃"
  BitmapItem id=50 x=500 y=362 w=120 h=44 text="关闭"
}
