Window id=196 x=200 y=130 w=400 h=220 {
  TextDlgItem id=10 x=20 y=12 w=360 h=28 color=#FFFAC3
  PanelNode id=11 x=20 y=50 w=360 h=110
  BitmapItem id=1 x=40 y=170 w=140 h=40 text="确认" tag=hex:01 itemType=1
  BitmapItem id=2 x=220 y=170 w=140 h=40 text="取消" tag=hex:01
}
