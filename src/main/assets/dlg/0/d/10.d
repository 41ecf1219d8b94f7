Window id=10 x=200 y=130 w=400 h=220 {
  TextDlgItem id=10 x=20 y=12 w=360 h=28 color=#FFFAC3
  PanelNode id=11 x=20 y=50 w=360 h=110
  BitmapItem id=1 x=140 y=170 w=120 h=40 text="确定" tag=hex:01
}
