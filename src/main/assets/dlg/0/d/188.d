Window id=188 x=200 y=80 w=400 h=300 flags=128 {
  BitmapItem id=1 x=10 y=10 w=120 h=44 text="信号1"
  BitmapItem id=2 x=140 y=10 w=120 h=44 text="信号2"
  BitmapItem id=3 x=270 y=10 w=120 h=44 text="信号3"
  BitmapItem id=4 x=10 y=60 w=120 h=44 text="信号4"
  BitmapItem id=5 x=140 y=60 w=120 h=44 text="信号5"
  BitmapItem id=6 x=270 y=60 w=120 h=44 text="信号6"
  TextBox id=7 x=10 y=120 w=380 h=40 mode=1
  CheckBoxItem id=8 x=10 y=170 w=180 h=40 text="公开"
  CheckBoxItem id=9 x=210 y=170 w=180 h=40 text="确认"
  BitmapItem id=10 x=150 y=240 w=100 h=44 text="发送"
}
