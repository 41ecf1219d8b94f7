Window id=80 x=250 y=140 w=300 h=200 {
  TextDlgItem id=1 x=20 y=16 w=260 h=26 color=#FFFFFF
  TextDlgItem id=11 x=20 y=48 w=260 h=60 text="你确认要丢弃吗？" color=#FF6347
  BitmapItem id=34 x=80 y=130 w=140 h=50 text="丢弃"
}
