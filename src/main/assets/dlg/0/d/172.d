Window id=172 x=150 y=40 w=500 h=400 {
  PanelNode id=1 x=10 y=10 w=150 h=170 {
    ActionHandler3 id=1 x=10 y=0 w=130 h=120
    ActionHandler3 id=35 x=35 y=126 w=80 h=40
  }
  PanelNode id=2 x=170 y=10 w=320 h=170 {
    TextDlgItem id=20 x=0 y=0 w=150 h=26
    TextDlgItem id=21 x=160 y=0 w=150 h=26 color=#7CFC00
    TextDlgItem id=22 x=0 y=28 w=150 h=26
    TextDlgItem id=23 x=160 y=28 w=150 h=26 color=#7CFC00
    TextDlgItem id=24 x=0 y=56 w=150 h=26
    TextDlgItem id=25 x=160 y=56 w=150 h=26 color=#7CFC00
    TextDlgItem id=26 x=0 y=84 w=150 h=26
    TextDlgItem id=27 x=160 y=84 w=150 h=26 color=#7CFC00
    TextDlgItem id=28 x=0 y=112 w=150 h=26
    TextDlgItem id=29 x=160 y=112 w=150 h=26 color=#7CFC00
    TextDlgItem id=30 x=0 y=140 w=150 h=26
    TextDlgItem id=31 x=160 y=140 w=150 h=26 color=#7CFC00
  }
  ActionHandler3 id=4 x=210 y=190 w=80 h=80
  ActionHandler3 id=8 x=210 y=190 w=80 h=80 visible=0 touch=0
  CheckBoxItem id=5 x=40 y=282 w=120 h=30 text="银锭" checked=1
  CheckBoxItem id=6 x=180 y=282 w=120 h=30 text="金锭"
  BitmapItem id=9 x=320 y=282 w=30 h=30
  TextDlgItem id=7 x=355 y=285 w=120 h=26 color=#FFD700
  BitmapItem id=10 x=80 y=340 w=150 h=46 text="驯化"
  BitmapItem id=50 x=270 y=340 w=150 h=46 text="关闭"
}
