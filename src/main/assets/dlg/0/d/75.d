Window id=75 x=80 y=30 w=640 h=420 {
  PanelNode id=1 x=0 y=0 w=640 h=420 {
    TextDlgItem id=1 x=20 y=10 w=300 h=24 text="挑战令" color=#FFD700
    TextDlgItem id=10 x=20 y=40 w=290 h=24 color=#FFFFFF
    TextDlgItem id=11 x=330 y=40 w=290 h=24 color=#C0C0C0
    ListDialogItem id=12 x=20 y=70 w=600 h=280 column=5
    ActionHandler3 id=104 x=500 y=10 w=120 h=24 text="刷新中" color=#80FF80 visible=0
    BitmapItem id=13 x=20 y=362 w=110 h=44 text="发布"
    BitmapItem id=14 x=140 y=362 w=110 h=44 text="刷新"
    BitmapItem id=15 x=260 y=362 w=110 h=44 text="下一页"
    BitmapItem id=16 x=380 y=362 w=110 h=44 text="收回"
    BitmapItem id=50 x=500 y=362 w=110 h=44 text="关闭"
  }
}
