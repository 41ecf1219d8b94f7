Window id=42 x=40 y=20 w=720 h=440 {
  PanelNode id=49 x=0 y=0 w=720 h=440 {
    TextDlgItem id=4 x=10 y=6 w=340 h=24 color=#FFD700
    TextDlgItem id=5 x=360 y=6 w=350 h=24 color=#C0C0C0
    ListDialogItem id=1 x=10 y=36 w=340 h=80 column=4
    TextDlgItem id=6 x=10 y=122 w=240 h=30 color=#FFFF80
    BitmapItem id=11 x=260 y=122 w=40 h=30
    BitmapItem id=10 x=310 y=122 w=40 h=30
    ListDialogItem id=2 x=10 y=170 w=340 h=80 column=4
    TextDlgItem id=7 x=10 y=262 w=160 h=30 color=#80FF80
    BitmapItem id=8 x=180 y=258 w=80 h=40 text="出价"
    BitmapItem id=9 x=270 y=258 w=80 h=40 text="确认"
    ListDialogItem id=3 x=360 y=36 w=350 h=120 column=4
    BitmapItem id=50 x=590 y=380 w=120 h=44 text="取消"
  }
}
