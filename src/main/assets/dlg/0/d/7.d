Window id=7 x=250 y=120 w=300 h=200 {
  PanelNode id=1 x=0 y=0 w=300 h=200 {
    TextDlgItem id=1 x=20 y=10 w=260 h=24
    TextDlgItem id=2 x=20 y=40 w=260 h=24
    TextDlgItem id=3 x=20 y=70 w=260 h=24 color=#FFD700
    BitmapItem id=4 x=20 y=130 w=120 h=44 text="确定"
    BitmapItem id=5 x=160 y=130 w=120 h=44 text="取消"
  }
}
