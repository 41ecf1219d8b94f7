Window id=76 x=200 y=110 w=400 h=240 {
  TextDlgItem x=20 y=20 w=200 h=28 text="等级差(0-30)" color=#C0C0C0
  TextBox id=13 x=220 y=16 w=150 h=36 mode=1
  PanelNode id=10 x=20 y=70 w=360 h=40 {
    CheckBoxItem id=1 x=0 y=0 w=160 h=36 text="免费"
  }
  BitmapItem id=12 x=130 y=170 w=140 h=44 text="发布"
}
