Window id=35 x=250 y=90 w=300 h=300 {
  ActionHandler3 id=2 x=20 y=20 w=60 h=60
  TextDlgItem id=3 x=100 y=30 w=180 h=30 color=#FFFFFF
  BitmapItem id=4 x=20 y=120 w=120 h=40 text="学习"
  BitmapItem id=5 x=160 y=120 w=120 h=40 text="快捷"
  BitmapItem id=6 x=20 y=180 w=120 h=40 text="使用"
  BitmapItem id=7 x=160 y=180 w=120 h=40 text="关闭"
}
