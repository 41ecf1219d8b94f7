Window id=47 x=160 y=60 w=480 h=360 {
  TextDlgItem id=1 x=20 y=16 w=200 h=24 color=#FFFFFF
  TextDlgItem id=2 x=240 y=16 w=220 h=24 color=#FFD700
  ListDialogItem id=4 x=20 y=50 w=440 h=200 column=2
  TextDlgItem id=3 x=20 y=260 w=440 h=24 color=#00BFFF
  ActionHandler3 id=5 x=140 y=130 w=200 h=40 text="测算中..." visible=0
  BitmapItem id=10 x=60 y=300 w=160 h=44 text="测算网络"
  BitmapItem id=11 x=260 y=300 w=160 h=44 text="设置"
}
