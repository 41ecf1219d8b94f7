Window id=171 x=150 y=40 w=500 h=400 {
  PanelNode id=1 x=10 y=10 w=150 h=170 {
    ActionHandler3 id=1 x=10 y=0 w=130 h=120
    ActionHandler3 id=35 x=35 y=126 w=80 h=40
  }
  PanelNode id=2 x=340 y=10 w=150 h=170 {
    ActionHandler3 id=1 x=10 y=0 w=130 h=120
    ActionHandler3 id=35 x=35 y=126 w=80 h=40
  }
  DrawDialogItem id=12 x=170 y=80 w=160 h=22 color=#3CB371
  TextDlgItem id=30 x=170 y=110 w=80 h=24 color=#7CFC00
  TextDlgItem id=31 x=250 y=110 w=80 h=24 color=#7CFC00
  ActionHandler3 id=4 x=210 y=190 w=80 h=80
  ActionHandler3 id=8 x=210 y=190 w=80 h=80 visible=0 touch=0
  CheckBoxItem id=5 x=40 y=282 w=120 h=30 text="银锭" checked=1
  CheckBoxItem id=6 x=180 y=282 w=120 h=30 text="金锭"
  BitmapItem id=9 x=320 y=282 w=30 h=30
  TextDlgItem id=7 x=355 y=285 w=120 h=26 color=#FFD700
  BitmapItem id=10 x=80 y=340 w=150 h=46 text="进阶"
  BitmapItem id=50 x=270 y=340 w=150 h=46 text="关闭"
}
