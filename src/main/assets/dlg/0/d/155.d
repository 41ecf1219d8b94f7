Window id=155 x=250 y=120 w=300 h=140 {
  PanelNode id=1 x=0 y=0 w=300 h=46 {
    TextDlgItem id=1 x=10 y=10 w=280 h=26 color=#FFD700
  }
  TextDlgItem id=2 x=10 y=52 w=280 h=26 color=#00FF00
  BitmapItem id=3 x=10 y=88 w=135 h=44 text="申请此官"
  BitmapItem id=50 x=155 y=88 w=135 h=44 text="关闭"
}
